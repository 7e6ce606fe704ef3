/*
 * Concrete reporter visible only inside this module; all of its forwarding comes from the abstract
 * base.
 */
package io.invideo.crash.reporter.core

internal class CompositeCrashReporter internal constructor(
    reporters: Set<CrashReporter>
) : CommonCompositeCrashReporter(reporters = reporters)
