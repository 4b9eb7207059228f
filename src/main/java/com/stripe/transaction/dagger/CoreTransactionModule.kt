/*
 * Dagger wiring that builds one DefaultTransactionRepository per singleton component and exposes
 * it under three types. The provider constructs it from a settings repository, a
 * cancelable-operation listener and a logger factory. The Bindings route TransactionRepository and
 * AccountIdRepository to it, and CoreTransactionRepository to whatever TransactionRepository
 * resolves to, so all three share that instance.
 */
package com.stripe.transaction.dagger

import com.stripe.crpcclient.interfaces.AccountIdRepository
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.restclient.CoreTransactionRepository
import com.stripe.transaction.CancelableOperationEventListener
import com.stripe.transaction.DefaultTransactionRepository
import com.stripe.transaction.SettingsRepository
import com.stripe.transaction.TransactionRepository

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module(includes = [CoreTransactionModule.Bindings::class, SettingsModule::class])
object CoreTransactionModule {

    @Module
    interface Bindings {
        /**
         * Chained binding: resolving CoreTransactionRepository goes through the
         * TransactionRepository binding below.
         */
        @Binds
        fun bindCoreTransactionRepository(transactionRepository: TransactionRepository): CoreTransactionRepository

        @Binds
        fun bindTransactionRepository(transactionRepository: DefaultTransactionRepository): TransactionRepository

        @Binds
        fun bindAccountIdProvider(transactionRepository: DefaultTransactionRepository): AccountIdRepository
    }

    @Provides
    @Singleton
    fun provideDefaultTransactionRepository(
        settingsRepository: SettingsRepository,
        cancelableOperationEventListener: CancelableOperationEventListener,
        loggerFactory: LoggerFactory
    ): DefaultTransactionRepository = DefaultTransactionRepository(
        settingsRepository,
        cancelableOperationEventListener,
        loggerFactory
    )
}
