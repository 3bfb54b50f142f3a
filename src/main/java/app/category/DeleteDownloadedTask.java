/*
 * Handler taking a Throwable that deletes the file a download task writes to; the Throwable's
 * value is not used.
 */
package app.category;

import com.liulishuo.okdownload.DownloadTask;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteDownloadedTask extends Lambda<Unit> implements Function1<Throwable, Unit> {
   public final DownloadTask downloadTask;

   public DeleteDownloadedTask(DownloadTask downloadTask) {
      super(1);
      this.downloadTask = downloadTask;
   }

   @Override
   public Unit invoke(Throwable error) {
      File file = this.downloadTask.getFile();
      // When getFile() returns null there is nothing to delete.
      if (file != null) {
         // The result of delete is ignored, so a file that is already gone or cannot be removed
         // goes unreported.
         file.delete();
      }

      return Unit.INSTANCE;
   }
}
