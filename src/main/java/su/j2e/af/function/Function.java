/*
 * Maps one value to a result; CacheHelper uses it as the loader and as the key mapper.
 */
package su.j2e.af.function;

public interface Function<A, R> {
    R apply(A a);
}
