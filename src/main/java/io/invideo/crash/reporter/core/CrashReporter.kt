/*
 * Adds nothing to the common contract; it is the type the composite and its factory accept.
 */
package io.invideo.crash.reporter.core

interface CrashReporter : CommonCrashReporter
