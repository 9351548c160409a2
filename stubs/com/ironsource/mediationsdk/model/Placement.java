// Stand-in for IronSource's Placement: the placement a rewarded video event names.
package com.ironsource.mediationsdk.model;

/**
 * Lacks IronSource's placement name and reward getters.
 */
public class Placement {
}
