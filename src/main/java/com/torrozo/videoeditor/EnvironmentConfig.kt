/*
 * Holds one fixed environment choice, set to production.
 */
package com.torrozo.videoeditor

import io.invideo.shared.app.di.Environment

object EnvironmentConfig {
   val environment: Environment = Environment.PRODUCTION
}
