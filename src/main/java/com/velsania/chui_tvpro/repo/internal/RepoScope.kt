package com.velsania.chui_tvpro.repo.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Shared coroutine scope for repositories. IO dispatcher + SupervisorJob so a
 * single failing launch does not cancel sibling launches.
 */
object RepoScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)
