package kz.dorratia.driver.fcm;

/**
 * Injection hook through which the component fills DorraTiaMessagingService fields.
 */
public interface DorraTiaMessagingService_GeneratedInjector {
  void injectDorraTiaMessagingService(DorraTiaMessagingService dorraTiaMessagingService);
}
