/*
 * Declares a public class with no fields or methods, only Java's implicit default constructor.
 */
package io.invideo.shared.features.subscription.data.sources.remote;

public class PlanDTOHelper {

}
