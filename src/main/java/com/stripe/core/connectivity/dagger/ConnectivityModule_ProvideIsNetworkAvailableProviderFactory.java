/*
 * Supplies an IsNetworkAvailableProvider that the connectivity module builds from a Boolean
 * provider, and rejects a null result.
 */
package com.stripe.core.connectivity.dagger;

import com.stripe.network.IsNetworkAvailableProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("com.stripe.jvmcore.dagger.IsNetworkAvailable")
@ScopeMetadata
public final class ConnectivityModule_ProvideIsNetworkAvailableProviderFactory implements Factory<IsNetworkAvailableProvider> {
  private final Provider<Boolean> isNetworkAvailableProvider;

  public ConnectivityModule_ProvideIsNetworkAvailableProviderFactory(
      Provider<Boolean> isNetworkAvailableProvider) {
    this.isNetworkAvailableProvider = isNetworkAvailableProvider;
  }

  @Override
  public IsNetworkAvailableProvider get() {
    // The Boolean provider itself is handed to the module, not its current value. Network
    // availability is therefore read whenever the built object consults that provider, rather than
    // once at the moment get() runs.
    return provideIsNetworkAvailableProvider(isNetworkAvailableProvider);
  }

  /**
   * Stores the provider without reading it, just as the constructor does.
   */
  public static ConnectivityModule_ProvideIsNetworkAvailableProviderFactory create(
      Provider<Boolean> isNetworkAvailableProvider) {
    return new ConnectivityModule_ProvideIsNetworkAvailableProviderFactory(isNetworkAvailableProvider);
  }

  public static IsNetworkAvailableProvider provideIsNetworkAvailableProvider(
      Provider<Boolean> isNetworkAvailableProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ConnectivityModule.INSTANCE.provideIsNetworkAvailableProvider(isNetworkAvailableProvider));
  }
}
