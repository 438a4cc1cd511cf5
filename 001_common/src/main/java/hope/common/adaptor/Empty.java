/*
 * Singleton marker value; every Empty instance is equal to every other and hashes to 1024.
 */
package hope.common.adaptor;

public final class Empty {

    public final static Empty INSTANCE=new Empty();

    @Override
    public int hashCode() {
        return 1024;
    }

    @Override
    public boolean equals(Object obj) {
        return null!=obj&&obj instanceof Empty;
    }
}
