/*
 * Holds three values in final fields, with element-wise equality and a matching hash so a Triple
 * can serve as a map or set key.
 */
package com.synoria.intl.appcenter.domain.base;

import java.util.Objects;

public class Triple<F, S, T> {

    public final F first;
    public final S second;
    public final T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Triple) {
            Triple c = (Triple) o;
            // Objects.equals makes nulls in the same position compare equal.
            return Objects.equals(c.first, first) && Objects.equals(c.second, second)
                    && Objects.equals(c.third, third);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the three hashes, with null counting as 0, so reordered values collide: with
        // Integers, (1,2,3) and (2,1,3) both hash to 0 though they are unequal.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode())
                ^ (third == null ? 0 : third.hashCode());
    }

    public static <A, B, C> Triple<A, B, C> of(A a, B b, C c) {
        return new Triple<>(a, b, c);
    }
}
