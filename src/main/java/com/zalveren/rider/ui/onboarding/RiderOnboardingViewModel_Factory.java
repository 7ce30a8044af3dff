/*
 * Builds RiderOnboardingViewModel instances for Dagger. create stores providers for the repository
 * and the presigned uploader. Each get call asks both providers for a value and hands the results
 * to newInstance, which calls the constructor in repository-then-uploader order.
 */
package com.zalveren.rider.ui.onboarding;

import com.zalveren.core.upload.PresignedUploader;
import com.zalveren.rider.data.repo.RiderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RiderOnboardingViewModel_Factory implements Factory<RiderOnboardingViewModel> {
  private final Provider<RiderRepository> repoProvider;

  private final Provider<PresignedUploader> uploaderProvider;

  /**
   * The constructor is private, so instances come only from create.
   */
  private RiderOnboardingViewModel_Factory(Provider<RiderRepository> repoProvider,
      Provider<PresignedUploader> uploaderProvider) {
    this.repoProvider = repoProvider;
    this.uploaderProvider = uploaderProvider;
  }

  @Override
  public RiderOnboardingViewModel get() {
    // The providers are queried on every call rather than when the factory is built, so the
    // dependencies are resolved only when a ViewModel is requested.
    return newInstance(repoProvider.get(), uploaderProvider.get());
  }

  public static RiderOnboardingViewModel_Factory create(Provider<RiderRepository> repoProvider,
      Provider<PresignedUploader> uploaderProvider) {
    return new RiderOnboardingViewModel_Factory(repoProvider, uploaderProvider);
  }

  public static RiderOnboardingViewModel newInstance(RiderRepository repo,
      PresignedUploader uploader) {
    return new RiderOnboardingViewModel(repo, uploader);
  }
}
