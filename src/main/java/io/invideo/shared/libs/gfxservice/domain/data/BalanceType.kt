/*
 * Tags which group a balance setting belongs to; it carries no data.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class BalanceType {
    ADJUST, GRAIN, DEFOCUS
}
