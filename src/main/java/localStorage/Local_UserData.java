/*
 * Room entity and DAO for the stored choices. Rows come back in id order, so the first row is the
 * oldest insert.
 */
package localStorage;

import androidx.room.Dao;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The user's stored choices. Only the first row is read.
 */
@Entity
public class Local_UserData {
    /**
     * Left at 0 before insert so Room assigns the next id; update finds the row by this key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * Boxed, so a row may hold null as well as true or false.
     */
    public Boolean fingerprintEnabled;

    @Dao
    public interface Local_UserData_DAO {
        /**
         * The ORDER BY is what makes "first row" mean the earliest inserted.
         */
        @Query("SELECT * FROM Local_UserData ORDER BY id")
        List<Local_UserData> getAll();

        @Insert
        void insert(Local_UserData userData);

        @Update
        void update(Local_UserData userData);
    }
}
