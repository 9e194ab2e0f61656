import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreHelper
{
    static RecordStore store; 

    /**
     * Returns record 1 of store storeName as text, or defaultValue when no record has been added yet; the store is
     * created if missing.
     */
    public static String readStoredString(String storeName, String defaultValue)
    {
        try
        {
		    store = RecordStore.openRecordStore(storeName, true); 

             // Record IDs start at 1, so a next ID above 1 means a record exists.
             if(store.getNextRecordID() > 1)
             {
                 cachedValue = new String(store.getRecord(1));
             } else
             {
                 cachedValue = defaultValue;
             }
        }
        catch(Exception exception)
        {
            // On failure the default is returned.
            cachedValue = defaultValue;
            exception.printStackTrace();
        }
        finally	{
            try
            {
               if(store != null)
                   store.closeRecordStore();
            } catch(RecordStoreNotOpenException recordstorenotopenexception)
            {
            	recordstorenotopenexception.printStackTrace();
            } catch(RecordStoreException recordstoreexception)
            {
            	recordstoreexception.printStackTrace();
            }
        }
        return cachedValue;
    }

    private static String cachedValue;
}
