/*
 * Fluent builder that chooses which method names of one service, named by clz(), are exposed. Each
 * plain predicate method adds a test to the shared filter with AND, and each or-prefixed one adds
 * it with OR, combined in call order. done() runs the filter over the known names in `all`, adds
 * includes, removes excludes, and stores the result as a candidate in the parent context.
 * Subclasses supply clz() and fill `all`.
 */
package hope.common.service;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class ApiServiceContextBuilder<T extends ApiServiceContextBuilder, PT extends ApiContext> {

    protected final PT parent;

    /**
     服务过滤规则
     */
    protected final ApiContext.CompositeFilter filter = new ApiContext.CompositeFilter();

    /**
     命中规则之外的额外关注列表
     */
    protected final Set<String> includes = new LinkedHashSet<>();

    /**
     命中规则中需要排除的服务列表
     */
    protected final Set<String> excludes = new LinkedHashSet<>();

    /**
     * Names that done() picks from and that all() returns as the same set object; while it is
     * empty, nothing can be picked.
     */
    protected Set<String> all = new HashSet<>();

    /**
     是否包含所有服务
     */
    protected boolean allFlag = false;


    public ApiServiceContextBuilder(PT pt) {
        this.parent = pt;
    }

    /**
     * The first test ever added becomes the whole filter whatever its combinator, so a leading
     * orStartsWith acts the same as startsWith.
     */
    public T startsWith(final String name) {
        filter.add(s -> s.startsWith(name), ApiContext.Combinator.AND);
        return (T) this;
    }

    public ApiContext.ServiceCandidate all() {
        return new ApiContext.ServiceCandidate(clz(), all);
    }

    public T orStartsWith(final String name) {
        filter.add(s -> s.startsWith(name), ApiContext.Combinator.OR);
        return (T) this;
    }


    public T notStartsWith(final String name) {
        filter.add(s -> !s.startsWith(name), ApiContext.Combinator.AND);
        return (T) this;
    }

    public T orNotStartsWith(final String name) {
        filter.add(s -> !s.startsWith(name), ApiContext.Combinator.OR);
        return (T) this;
    }

    public T contains(final String name) {
        filter.add(s -> s.contains(name), ApiContext.Combinator.AND);
        return (T) this;
    }

    public T orContains(final String name) {
        filter.add(s -> s.contains(name), ApiContext.Combinator.OR);
        return (T) this;
    }

    public T notContains(final String name) {
        filter.add(s -> !s.contains(name), ApiContext.Combinator.AND);
        return (T) this;
    }

    public T orNotContains(final String name) {
        filter.add(s -> !s.contains(name), ApiContext.Combinator.OR);
        return (T) this;
    }

    public T endWith(String name) {
        filter.add(s -> s.endsWith(name), ApiContext.Combinator.AND);
        return (T) this;
    }

    public T orEndWith(String name) {
        filter.add(s -> s.endsWith(name), ApiContext.Combinator.OR);
        return (T) this;
    }

    public T notEndWith(String name) {
        filter.add(s -> !s.endsWith(name), ApiContext.Combinator.AND);
        return (T) this;
    }

    public T orNotEndWith(String name) {
        filter.add(s -> !s.endsWith(name), ApiContext.Combinator.OR);
        return (T) this;
    }

    public T pattern(String pattern) {
        // The regex is compiled here, so a bad pattern throws at this call and not in done();
        // matches() needs the whole name to match, so "get" does not match "getUser" but "get.*"
        // does.
        final Pattern pt = Pattern.compile(pattern);
        filter.add(s -> pt.matcher(s).matches(), ApiContext.Combinator.AND);
        return (T) this;
    }

    public T orPattern(String pattern) {
        final Pattern pt = Pattern.compile(pattern);
        filter.add(s -> pt.matcher(s).matches(), ApiContext.Combinator.OR);
        return (T) this;
    }

    public T notPattern(String pattern) {
        final Pattern pt = Pattern.compile(pattern);
        filter.add(s -> !pt.matcher(s).matches(), ApiContext.Combinator.AND);
        return (T) this;
    }

    public T orNotPattern(String pattern) {
        final Pattern pt = Pattern.compile(pattern);
        filter.add(s -> !pt.matcher(s).matches(), ApiContext.Combinator.OR);
        return (T) this;
    }


    /**
     * A null array is skipped, but null elements inside a non-null array are stored.
     */
    public T include(final String... includes) {
        if (includes != null) {
            Collections.addAll(this.includes, includes);
        }
        return (T) this;
    }

    public T exclude(final String... excludes) {
        if (excludes != null) {
            Collections.addAll(this.excludes, excludes);
        }
        return (T) this;
    }


    /**
     * When set, done() skips the filter for every name, though excludes still apply.
     */
    public T keepAll() {
        this.allFlag = true;
        return (T) this;
    }

    public T keepNothing() {
        this.allFlag = false;
        return (T) this;
    }

    public abstract String clz();

    public final PT done() {

        final Set<String> picked = new LinkedHashSet<>();
        for (final String each : all) {
            // Without keepAll and with no tests added, the filter rejects everything, so only
            // includes can pick names.
            if (!allFlag && !filter.apply(each)) {
                continue;
            }

            picked.add(each);
        }

        // An include only counts if the name is in `all`; unknown names are ignored.
        for (final String in : includes) {
            if (all.contains(in)) {
                picked.add(in);
            }
        }

        // Excludes run last, so they win over keepAll, filters and includes: all {a, b, c} with
        // startsWith("a"), include("c") and exclude("a") yields {c}.
        for (final String ex : excludes) {
            picked.remove(ex);
        }

        // An empty pick adds no candidate; a candidate whose service name is already in the parent
        // set is not added.
        if (!picked.isEmpty()) {
            parent.services.add(new ApiContext.ServiceCandidate(clz(), picked));
        }
        return parent;
    }
}
