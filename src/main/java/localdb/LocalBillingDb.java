package localdb;

/**
 * Local store of billing state. The store is asked afresh each time, so nothing is kept here.
 */
public class LocalBillingDb {
}
