/*
 * Builds the ProxySpanPb Dispatcher for the Dagger graph from a module instance and four
 * providers. Each get call eagerly fetches the IO coroutine dispatcher, the network availability
 * check and the monitor log system. The client logger API provider is wrapped in DoubleCheck.lazy,
 * so the API is resolved only when first needed and then reused through that Lazy. A null result
 * from the module causes an exception rather than being handed on.
 */
package com.stripe.batchdispatcher.dagger;

import com.stripe.batchdispatcher.Dispatcher;
import com.stripe.crpcclient.api.KmpClientLoggerApi;
import com.stripe.monitorlogsystem.MonitorLogSystem;
import com.stripe.network.IsNetworkAvailableProvider;
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@QualifierMetadata({"com.stripe.jvmcore.dagger.SqlDelight", "com.stripe.jvmcore.dagger.IO"})
@ScopeMetadata("javax.inject.Singleton")
public final class ClientLoggerDispatchersModule_ProvideProxySpanPbDispatcherFactory implements Factory<Dispatcher<ProxySpanPb>> {

    // Module instance whose provideProxySpanPbDispatcher creates the dispatcher from the resolved
    // dependencies.
    private final ClientLoggerDispatchersModule module;

    // Kept as a Provider so that get can hand it over lazily rather than creating the API up
    // front.
    private final Provider<KmpClientLoggerApi> apiProvider;

    private final Provider<CoroutineDispatcher> ioProvider;

    private final Provider<IsNetworkAvailableProvider> isNetworkAvailableProvider;

    private final Provider<MonitorLogSystem> monitorLogSystemProvider;

    public ClientLoggerDispatchersModule_ProvideProxySpanPbDispatcherFactory(ClientLoggerDispatchersModule module, Provider<KmpClientLoggerApi> apiProvider, Provider<CoroutineDispatcher> ioProvider, Provider<IsNetworkAvailableProvider> isNetworkAvailableProvider, Provider<MonitorLogSystem> monitorLogSystemProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.ioProvider = ioProvider;
        this.isNetworkAvailableProvider = isNetworkAvailableProvider;
        this.monitorLogSystemProvider = monitorLogSystemProvider;
    }

    // Convenience wrapper around the constructor, with the same argument order.
    public static ClientLoggerDispatchersModule_ProvideProxySpanPbDispatcherFactory create(ClientLoggerDispatchersModule clientLoggerDispatchersModule, Provider<KmpClientLoggerApi> provider, Provider<CoroutineDispatcher> provider2, Provider<IsNetworkAvailableProvider> provider3, Provider<MonitorLogSystem> provider4) {
        return new ClientLoggerDispatchersModule_ProvideProxySpanPbDispatcherFactory(clientLoggerDispatchersModule, provider, provider2, provider3, provider4);
    }

    // Static, so callers holding resolved dependencies can skip the providers.
    // checkNotNullFromProvides throws NullPointerException if the module yields null.
    public static Dispatcher<ProxySpanPb> provideProxySpanPbDispatcher(ClientLoggerDispatchersModule clientLoggerDispatchersModule, Lazy<KmpClientLoggerApi> lazy, CoroutineDispatcher coroutineDispatcher, IsNetworkAvailableProvider isNetworkAvailableProvider, MonitorLogSystem monitorLogSystem) {
        Dispatcher<ProxySpanPb> dispatcherProvideProxySpanPbDispatcher = clientLoggerDispatchersModule.provideProxySpanPbDispatcher(lazy, coroutineDispatcher, isNetworkAvailableProvider, monitorLogSystem);
        Preconditions.checkNotNullFromProvides(dispatcherProvideProxySpanPbDispatcher);
        return dispatcherProvideProxySpanPbDispatcher;
    }

    @Override
    public Dispatcher<ProxySpanPb> get() {
        // Every call creates a fresh Lazy and pulls the three eager dependencies again, so this
        // factory itself keeps nothing between calls.
        return provideProxySpanPbDispatcher(this.module, DoubleCheck.lazy(this.apiProvider), this.ioProvider.get(), this.isNetworkAvailableProvider.get(), this.monitorLogSystemProvider.get());
    }
}
