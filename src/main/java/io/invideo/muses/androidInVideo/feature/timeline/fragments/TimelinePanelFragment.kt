package io.invideo.muses.androidInVideo.feature.timeline.fragments

const val RELATIVE_SIZE = 0.8f
private const val PAYWALL_TRIGGER_SOURCE_EXPORT = "Export"
const val GUIDELINE_ITEM_ID = "guideline_item"
/**
 * The Long literal keeps the product in Long: 120000 ms.
 */
const val KEEP_SCREEN_ON_TIMEOUT_MS = 2 * 60 * 1000L // 2 minutes
