/*
 * Stores video tasks in one SQLite table and reads them back as MyVideoTextDealingModel rows,
 * newest first. init must run before any other call, as App.onCreate does, because helper is
 * lateinit. Every query and write goes through the helper's writable database.
 */
package com.prirara.ai.android.utils

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.prirara.ai.android.db.MyVideoTextDealingModel

/** The saved video tasks: in progress while resultUrl is empty, finished once it is set. */
object DaoUtils {
    private const val TABLE = "video_text_dealing"
    private lateinit var helper: SQLiteOpenHelper

    fun init(context: Context) {
        // onCreate builds the table the first time the database file is opened.
        helper = object : SQLiteOpenHelper(context, "my_video.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, uId TEXT, prompt TEXT, " +
                        "sourceImgUrl TEXT, workId TEXT, taskId TEXT, swapUrl TEXT, resultUrl TEXT, " +
                        "isUseGems TEXT, createTime INTEGER)"
                )
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /**
     * SQLiteOpenHelper opens the database on first use and then hands back the same open instance.
     */
    private val db get() = helper.writableDatabase

    fun insertMyVideoTextDealingData(model: MyVideoTextDealingModel) {
        db.insert(TABLE, null, ContentValues().apply {
            put("uId", model.uId)
            put("prompt", model.prompt)
            put("sourceImgUrl", model.sourceImgUrl)
            put("workId", model.workId)
            put("taskId", model.taskId)
            put("swapUrl", model.swapUrl)
            put("resultUrl", model.resultUrl)
            put("isUseGems", model.isUseGems)
            put("createTime", model.createTime)
        })
    }

    /**
     * Both queries compare resultUrl with the empty string bound in query; under SQL rules a NULL
     * resultUrl matches neither.
     */
    fun queryDealingData(): List<MyVideoTextDealingModel> = query("resultUrl = ?")

    fun queryFinishData(): List<MyVideoTextDealingModel> = query("resultUrl != ?")

    fun updateResultUrl(taskId: String, url: String) {
        // Every row with this taskId gets the url, which moves it from the in-progress list to the
        // finished one.
        db.update(TABLE, ContentValues().apply { put("resultUrl", url) }, "taskId = ?", arrayOf(taskId))
    }

    fun deleteByTaskId(taskId: String) {
        db.delete(TABLE, "taskId = ?", arrayOf(taskId))
    }

    fun deleteAll() {
        db.delete(TABLE, null, null)
    }

    private fun query(where: String): List<MyVideoTextDealingModel> =
        db.query(TABLE, null, where, arrayOf(""), null, null, "createTime DESC").use { c ->
            val list = ArrayList<MyVideoTextDealingModel>()
            while (c.moveToNext()) {
                // Null text columns read as empty strings, because the model fields are non-null.
                fun s(col: String) = c.getString(c.getColumnIndexOrThrow(col)) ?: ""
                list.add(
                    MyVideoTextDealingModel(
                        s("uId"), s("prompt"), s("sourceImgUrl"), s("workId"), s("taskId"), s("swapUrl"),
                        s("resultUrl"), s("isUseGems"), c.getLong(c.getColumnIndexOrThrow("createTime"))
                    )
                )
            }
            list
        }
}
