/*
 * Hands the Dagger graph the SqliteFeatureFlagRepositoryFactory built by the module's Default
 * object. The factory has no fields, so create always returns the one instance held in the nested
 * holder. Each get call goes through provideSqliteFeatureFlagRepositoryFactory, which calls
 * Default again and throws if it returns null.
 */
package com.stripe.batchdispatcher.dagger;

import com.stripe.batchdispatcher.SqliteFeatureFlagRepositoryFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SqliteFeatureFlagRepositoryModule_Default_ProvideSqliteFeatureFlagRepositoryFactoryFactory implements Factory<SqliteFeatureFlagRepositoryFactory> {

    /**
     * The holder class is initialized on first access, so the shared instance is made once and
     * only when first needed.
     */
    public static SqliteFeatureFlagRepositoryModule_Default_ProvideSqliteFeatureFlagRepositoryFactoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static, so it works without a factory instance. Nothing is cached here; each call asks the
     * Default object again.
     */
    public static SqliteFeatureFlagRepositoryFactory provideSqliteFeatureFlagRepositoryFactory() {
        SqliteFeatureFlagRepositoryFactory sqliteFeatureFlagRepositoryFactoryProvideSqliteFeatureFlagRepositoryFactory = SqliteFeatureFlagRepositoryModule.Default.INSTANCE.provideSqliteFeatureFlagRepositoryFactory();
        Preconditions.checkNotNullFromProvides(sqliteFeatureFlagRepositoryFactoryProvideSqliteFeatureFlagRepositoryFactory);
        return sqliteFeatureFlagRepositoryFactoryProvideSqliteFeatureFlagRepositoryFactory;
    }

    @Override
    public SqliteFeatureFlagRepositoryFactory get() {
        return provideSqliteFeatureFlagRepositoryFactory();
    }

    public static final class InstanceHolder {

        private static final SqliteFeatureFlagRepositoryModule_Default_ProvideSqliteFeatureFlagRepositoryFactoryFactory INSTANCE = new SqliteFeatureFlagRepositoryModule_Default_ProvideSqliteFeatureFlagRepositoryFactoryFactory();

        private InstanceHolder() {
        }
    }
}
