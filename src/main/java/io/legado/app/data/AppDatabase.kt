/*
 * Room database with six entity tables, each reached through its DAO accessor; instances come from
 * createDatabase.
 */
package io.legado.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import io.allarix.biko.data.entities.Blacks
import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.data.entities.BookSource
import io.allarix.biko.data.entities.HttpTTS
import io.allarix.biko.data.entities.SearchBook
import io.legado.app.data.dao.BlacksDao
import io.legado.app.data.dao.BookChapterDao
import io.legado.app.data.dao.BookDao
import io.legado.app.data.dao.BookSourceDao
import io.legado.app.data.dao.HttpTTSDao
import io.legado.app.data.dao.SearchBookDao

/** Books, chapters and sources of the rule-based web sources, and the blacklist (App.db). */
@Database(
    entities = [Book::class, BookChapter::class, BookSource::class, SearchBook::class, Blacks::class, HttpTTS::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun bookDao(): BookDao
    abstract fun bookChapterDao(): BookChapterDao
    abstract fun bookSourceDao(): BookSourceDao
    abstract fun searchBookDao(): SearchBookDao
    abstract fun httpTTSDao(): HttpTTSDao
    abstract fun blacksDao(): BlacksDao

    companion object {
        /**
         * File name under the app's database directory; a different name would open a separate,
         * empty database.
         */
        private const val DATABASE_NAME = "opensource.db"

        /**
         * There are no migrations, so raising the version drops and recreates every table, and all
         * stored data is lost. Room refuses queries on the main thread unless configured
         * otherwise, so DAO calls must run elsewhere.
         */
        fun createDatabase(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
