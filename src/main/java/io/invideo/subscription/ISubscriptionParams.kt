/*
 * Empty interface with no members, so implementing it adds no behaviour.
 */
package io.invideo.subscription

interface ISubscriptionParams
