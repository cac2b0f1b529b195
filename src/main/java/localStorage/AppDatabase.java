/*
 * Room database holding one Local_UserData table at schema version 1, reached through userDataDao.
 */
package localStorage;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Local_UserData.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract Local_UserData.Local_UserData_DAO userDataDao();
}
