/*
 * Hook through which the component fills a LocationService's fields.
 */
package kz.dorratia.driver.location;

public interface LocationService_GeneratedInjector {
  void injectLocationService(LocationService locationService);
}
