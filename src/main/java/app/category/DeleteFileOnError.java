/*
 * Handler taking a Throwable that deletes a fixed file; ZipDownloadCallback registers it to run
 * when its continuation is cancelled.
 */
package app.category;

import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteFileOnError extends Lambda<Unit> implements Function1<Throwable, Unit> {
   public final File file;

   public DeleteFileOnError(File file) {
      super(1);
      this.file = file;
   }

   @Override
   public Unit invoke(Throwable error) {
      // The result of delete is not checked, and the Throwable is not used.
      this.file.delete();
      return Unit.INSTANCE;
   }
}
