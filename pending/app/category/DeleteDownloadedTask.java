package app.category;

import d.k.a.c_2;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Cancellation handler that deletes the file belonging to the given task.
 */
public final class DeleteDownloadedTask extends Lambda<Unit> implements Function1<Throwable, Unit> {
   public final c_2 downloadTask;

   public DeleteDownloadedTask(c_2 downloadTask) {
      super(1);
      this.downloadTask = downloadTask;
   }

   @Override
   public Unit invoke(Throwable error) {
      File file = this.downloadTask.g();
      // When g() returns null there is nothing to delete.
      if (file != null) {
         file.delete();
      }

      return Unit.INSTANCE;
   }
}
