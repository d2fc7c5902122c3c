package com.ixrerex.core.model

/**
 * Stand-in for the Ixrerex SDK's marker of models that its data manager keeps, which is not in
 * this copy.
 */
interface StaticModel
