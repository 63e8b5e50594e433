/*
 * Holds one task_id string, empty by default.
 */
package com.prirara.ai.android.models

data class TaskModel(var task_id: String = "")
