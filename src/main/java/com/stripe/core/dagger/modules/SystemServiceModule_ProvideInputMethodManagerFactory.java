/*
 * Provides the system InputMethodManager for Dagger by passing the Context from its provider to
 * the system-service module. A null result is rejected.
 */
package com.stripe.core.dagger.modules;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("com.stripe.jvmcore.dagger.ForApplication")
@ScopeMetadata("dagger.Reusable")
public final class SystemServiceModule_ProvideInputMethodManagerFactory implements Factory<InputMethodManager> {
  private final Provider<Context> contextProvider;

  public SystemServiceModule_ProvideInputMethodManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InputMethodManager get() {
    // Both steps run on every call: the Context is fetched and the module method runs. The
    // Reusable scope in the metadata is not enforced here, so any sharing of the instance is up to
    // the holder of this factory.
    return provideInputMethodManager(contextProvider.get());
  }

  /**
   * Only stores the Context provider. The Context is not touched until get() is called.
   */
  public static SystemServiceModule_ProvideInputMethodManagerFactory create(
      Provider<Context> contextProvider) {
    return new SystemServiceModule_ProvideInputMethodManagerFactory(contextProvider);
  }

  public static InputMethodManager provideInputMethodManager(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideInputMethodManager(context));
  }
}
