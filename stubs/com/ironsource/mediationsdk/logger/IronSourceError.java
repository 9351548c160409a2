// Stand-in for IronSource's IronSourceError: the error a failed show reports.
package com.ironsource.mediationsdk.logger;

/**
 * Lacks IronSource's error code and message getters.
 */
public class IronSourceError {
}
