/*
 * Builds SettingsViewModel for Dagger from seven providers held since construction. Each get call
 * pulls one value from every provider and passes them to newInstance, which runs the view-model
 * constructor. Whether those values are new or shared objects depends on how each provider is
 * scoped, not on this class. create is the static way to wrap the providers. newInstance also
 * serves callers that already hold the seven dependencies.
 */
package com.beltezo.viewmodel;

import android.content.Context;

import com.beltezo.data.db.dao.AccountDao;
import com.beltezo.data.demo.DemoDataSeeder;
import com.beltezo.data.drive.DriveBackupManager;
import com.beltezo.data.drive.GoogleAuthManager;
import com.beltezo.data.repository.TransactionRepository;
import com.beltezo.utils.ExportManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * The providers are kept instead of their values, so each dependency is only resolved when get
   * runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<TransactionRepository> transactionRepoProvider;

  private final Provider<AccountDao> accountDaoProvider;

  private final Provider<ExportManager> exportManagerProvider;

  private final Provider<DriveBackupManager> driveBackupManagerProvider;

  private final Provider<GoogleAuthManager> googleAuthManagerProvider;

  private final Provider<DemoDataSeeder> demoDataSeederProvider;

  public SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider, Provider<ExportManager> exportManagerProvider,
      Provider<DriveBackupManager> driveBackupManagerProvider,
      Provider<GoogleAuthManager> googleAuthManagerProvider,
      Provider<DemoDataSeeder> demoDataSeederProvider) {
    // Stores every provider as given, with no null check, so a missing provider only fails later
    // when get calls it.
    this.contextProvider = contextProvider;
    this.transactionRepoProvider = transactionRepoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.exportManagerProvider = exportManagerProvider;
    this.driveBackupManagerProvider = driveBackupManagerProvider;
    this.googleAuthManagerProvider = googleAuthManagerProvider;
    this.demoDataSeederProvider = demoDataSeederProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The arguments follow newInstance's parameter order. Because all seven types differ, a
    // misplaced argument fails to compile rather than reaching the wrong parameter.
    return newInstance(contextProvider.get(), transactionRepoProvider.get(), accountDaoProvider.get(), exportManagerProvider.get(), driveBackupManagerProvider.get(), googleAuthManagerProvider.get(), demoDataSeederProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider, Provider<ExportManager> exportManagerProvider,
      Provider<DriveBackupManager> driveBackupManagerProvider,
      Provider<GoogleAuthManager> googleAuthManagerProvider,
      Provider<DemoDataSeeder> demoDataSeederProvider) {
    // Returns a new factory on each call. Nothing is cached here, so callers that want one shared
    // factory must keep it themselves.
    return new SettingsViewModel_Factory(contextProvider, transactionRepoProvider, accountDaoProvider, exportManagerProvider, driveBackupManagerProvider, googleAuthManagerProvider, demoDataSeederProvider);
  }

  public static SettingsViewModel newInstance(Context context,
      TransactionRepository transactionRepo, AccountDao accountDao, ExportManager exportManager,
      DriveBackupManager driveBackupManager, GoogleAuthManager googleAuthManager,
      DemoDataSeeder demoDataSeeder) {
    // The arguments are forwarded unchanged, and no check is made on them here.
    return new SettingsViewModel(context, transactionRepo, accountDao, exportManager, driveBackupManager, googleAuthManager, demoDataSeeder);
  }
}
