/*
 * Dagger binding that fills the injected ThreadUtils field of a JsApiMediator. attach resolves the
 * ThreadUtils binding through the linker, and getDependencies reports it as a members-injection
 * dependency. injectMembers then copies the binding's value into the field. The constructor passes
 * a null provide key and false for singleton, so this adapter only injects members and never
 * creates mediators.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of {@link com.prilano.COSMETICS.jsapi.JsApiMediator}.
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator>
    implements MembersInjector<JsApiMediator>
{
    private Binding<ThreadUtils> _threadUtils;

    public JsApiMediator$$InjectAdapter()
    {
        super(null, "members/com.prilano.COSMETICS.jsapi.JsApiMediator", false, JsApiMediator.class);
    }

    @Override
    public void attach(Linker linker)
    {
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.concurrent.ThreadUtils", JsApiMediator.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_threadUtils);
    }

    @Override
    public void injectMembers(JsApiMediator object)
    {
        // Writes the package-visible field directly, which is why _threadUtils in JsApiMediator is
        // not private.
        object._threadUtils = _threadUtils.get();
    }
}
