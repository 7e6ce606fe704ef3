/*
 * Public factory that returns the module-internal composite, typed only as CrashReporter.
 */
package io.invideo.crash.reporter.core

fun compositeCrashReporterOf(
    reporters: Set<CrashReporter>
): CrashReporter = CompositeCrashReporter(reporters = reporters)
