package app.icon;

import i4.h_2;

import s3.l_2;

import z3.k_2;

/**
 * Options subclass whose overrides only cast results to AppRequestOptions, so chained calls keep
 * this type. Each cast throws ClassCastException if the superclass returns another type.
 */
public final class AppRequestOptions extends h_2 {
    @Override
    public i4.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public i4.a_2 c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning goes through c_5, the same call as the copy method above.
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public i4.a_2 d(Class resourceClass) {
        return (AppRequestOptions) super.d(resourceClass);
    }

    @Override
    public i4.a_2 e(l_2 strategy) {
        return (AppRequestOptions) super.e(strategy);
    }

    @Override
    public i4.a_2 f(k_2 strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public i4.a_2 g() {
        return (AppRequestOptions) super.g();
    }

    @Override
    public i4.a_2 i() {
        // Marks these options as locked and returns the same instance
        t = true;
        // Unlike the other overrides, this sets the flag directly rather than delegating, and so
        // never creates a copy.
        return this;
    }

    @Override
    public i4.a_2 j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public i4.a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public i4.a_2 l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public i4.a_2 n(int width, int height) {
        return (AppRequestOptions) super.n(width, height);
    }

    @Override
    public i4.a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public i4.a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public i4.a_2 r(q3.f option, Object value) {
        return (AppRequestOptions) super.r(option, value);
    }

    @Override
    public i4.a_2 s(l4.b_2 signature) {
        return (AppRequestOptions) super.s(signature);
    }

    @Override
    public i4.a_2 t() {
        return (AppRequestOptions) super.t();
    }

    @Override
    public i4.a_2 w() {
        return (AppRequestOptions) super.w();
    }

    /**
     * AppRequestManager.s calls this to turn options of another type into this type.
     */
    @Override
    public AppRequestOptions a(i4.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }
}
