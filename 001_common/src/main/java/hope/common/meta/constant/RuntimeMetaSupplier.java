package hope.common.meta.constant;

import hope.common.meta.constant.authority.DomainAuthority;
import hope.common.meta.constant.dictionary.DomainDictionary;
import hope.common.meta.constant.error.DomainError;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public interface RuntimeMetaSupplier {

    /**
     * Fallback that supplies immutable empty lists, so callers must not add to them.
     */
    RuntimeMetaSupplier DEFAULT = new RuntimeMetaSupplier() {
        @Override
        public List<DomainError> errors() {
            return Collections.emptyList();
        }

        @Override
        public List<DomainAuthority> authorities() {
            return Collections.emptyList();
        }

        @Override
        public List<DomainDictionary> dictionaries() {
            return Collections.emptyList();
        }
    };

    /**
     * Implementations decide how these lists are built; the single-value accessors below stay
     * empty unless overridden.
     */
    List<DomainError> errors();

    List<DomainAuthority> authorities();

    List<DomainDictionary> dictionaries();

    /**
     * get Domain Error; empty by default.
     * @return the domain error
     */
    default Optional<DomainError> error() {
        return Optional.empty();
    }

    /**
     * get Domain Authority; empty by default.
     * @return the domain authority
     */
    default Optional<DomainAuthority> authority() {
        return Optional.empty();
    }

    /**
     * get Domain Dictionary; empty by default.
     * @return the domain dictionary
     */
    default Optional<DomainDictionary> dictionary() {
        return Optional.empty();
    }
}
