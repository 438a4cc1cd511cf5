/*
 * Keeps the set of service candidates chosen for exposure, each a service name with a set of
 * method names, which builders append to through their done() step. build() hands back that live
 * set. all() instead asks each builder from builders() for its full, unfiltered method set.
 * CompositeFilter folds string tests together left to right with AND or OR in the order they are
 * added, so call order decides the grouping.
 */
package hope.common.service;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 标识可以对外暴露的服务以及其相应的接口列表
 */
public abstract class ApiContext<PT> {

    public enum Combinator {
        AND,
        OR
    }

    public record ServiceCandidate(String service, Set<String> methods) {

        /**
         * Equality and hash use only the service name, so adding a second candidate with the same
         * name to a set keeps the first and drops the new one, whatever its methods.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ServiceCandidate that = (ServiceCandidate) o;
            return Objects.equals(service, that.service);
        }

        @Override
        public int hashCode() {
            return Objects.hash(service);
        }
    }

    public record ServiceWithMethod(ApiServiceContextBuilder service, String method) {
    }

    /**
     指定允许满足指定模式的服务
     */
    public static class CompositeFilter implements Function<String, Boolean> {

        Function<String, Boolean> filter;

        public void add(final Function<String, Boolean> next, final Combinator combinator) {
            if (filter == null) {
                filter = next;
                return;
            }
            final Function<String, Boolean> previous = filter;
            // Each add wraps the filter built so far, with no precedence between AND and OR:
            // startsWith("get"), then orContains("x"), then notEndWith("Id") gives ((startsWith
            // get OR contains x) AND not endsWith Id).
            filter = s -> {
                final boolean res = previous.apply(s);
                switch (combinator) {
                    case OR:
                        if (res) {
                            return true;
                        }
                        return next.apply(s);

                    case AND:
                        if (!res) {
                            return false;
                        }
                        return next.apply(s);
                }
                return null;
            };
        }

        @Override
        public Boolean apply(String s) {
            // With no test added yet the result is false, so an empty filter rejects every name.
            return filter != null && filter.apply(s);
        }
    }

    protected Set<ServiceCandidate> services = new LinkedHashSet<>();


    /**
     拿到推荐暴露的服务列表以及对外的接口方法列表
     */
    public Set<ServiceCandidate> build() {
        // Returns the field itself, not a copy, so it holds whatever done() calls have added so
        // far.
        return services;
    }

    /**
     拿到全部暴露服务以及其接口方法列表
     @return 服务以及其接口方法列表
     */
    public Set<ServiceCandidate> all() {
        Set<ServiceCandidate> candidates = new LinkedHashSet<>();
        for (final ApiServiceContextBuilder each : builders()) {
            candidates.add(each.all());
        }
        return candidates;
    }

    /**
     * With this empty default, all() returns an empty set unless a subclass lists its builders.
     */
    public List<ApiServiceContextBuilder> builders() {
        return Collections.emptyList();
    }

}
