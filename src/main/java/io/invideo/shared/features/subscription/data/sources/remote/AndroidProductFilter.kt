/*
 * Picks the Play Store plan details out of v1 and v2 plan DTOs.
 */
package io.invideo.shared.features.subscription.data.sources.remote

fun getPlanDetailsFromPlanDTO(planDTO: PlanDTO): StorePlanDetailsDTO = planDTO.playStorePlanDetails

fun getPlanDetailsFromPlanV2DTO(planDTO: PlanV2DTO): StorePlanDetailsV2DTO = planDTO.playStorePlanDetails
