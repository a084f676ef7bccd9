package kz.dorratia.driver.di;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import kz.dorratia.driver.BuildConfig;
import kz.dorratia.driver.data.ApiService;
import kz.dorratia.driver.data.AuthInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Moshi, the HTTP client and the API of the driver server. Written in Java so that Dagger's
 * processor, which runs in javac, writes the factories of its bindings.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class NetworkModule {
  /** Names another server than BuildConfig.API_BASE_URL, such as the stand-in of stubs/. */
  public static final String API_URL_PROPERTY = "dorratia.api.url";

  private NetworkModule() {}

  /**
   * The reflective factory reads the DTOs that have no generated adapter and hands each class that
   * has one to its generated adapter.
   */
  @Provides
  @Singleton
  public static Moshi moshi() {
    return new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();
  }

  @Provides
  @Singleton
  public static OkHttpClient okHttp(AuthInterceptor auth) {
    // Every request goes through AuthInterceptor, the only interceptor added here.
    return new OkHttpClient.Builder().addInterceptor(auth).build();
  }

  @Provides
  @Singleton
  public static Retrofit retrofit(OkHttpClient client, Moshi moshi) {
    // A set system property wins over BuildConfig.API_BASE_URL. Retrofit rejects a base URL whose
    // path does not end in "/".
    return new Retrofit.Builder()
        .baseUrl(System.getProperty(API_URL_PROPERTY, BuildConfig.API_BASE_URL))
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build();
  }

  @Provides
  @Singleton
  public static ApiService api(Retrofit retrofit) {
    // Singleton scope keeps one ApiService proxy for the whole process.
    return retrofit.create(ApiService.class);
  }
}
