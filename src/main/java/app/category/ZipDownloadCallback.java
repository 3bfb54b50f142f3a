/*
 * Download-completion callback for a zip file that turns the end of a download into a Boolean
 * resumption of a suspended coroutine. The outcome depends on the end cause and on whether the
 * target file exists with content.
 */
package app.category;

import app.util.AdUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuation;

public final class ZipDownloadCallback extends Lambda<Unit> implements Function3<DownloadTask, EndCause, Exception, Unit> {
   public final File file;
   public final CancellableContinuation<Boolean> continuation;

   public ZipDownloadCallback(File file, CancellableContinuation<? super Boolean> continuation) {
      super(3);
      this.file = file;
      this.continuation = (CancellableContinuation<Boolean>)continuation;
   }

   @Override
   public Unit invoke(DownloadTask task, EndCause cause, Exception error) {
      Intrinsics.checkNotNullParameter(task, "<anonymous parameter 0>");
      Intrinsics.checkNotNullParameter(cause, "cause");
      // False is chosen only when the cause is not COMPLETED and the file is missing or empty; any
      // other cause that left a file of, say, 10 bytes still resumes true.
      if (cause != EndCause.COMPLETED && (!this.file.exists() || this.file.length() <= 0L)) {
         // The empty or partial file is removed before resuming false, and a message is logged
         // only when an exception was passed.
         this.file.delete();
         if (error != null) {
            AdUtils.log("ConfigLoader", error.getMessage());
         }

         this.continuation.resumeWith(Boolean.FALSE);
      } else {
         this.continuation.resumeWith(Boolean.TRUE);
      }

      // Registers DeleteFileOnError so the same file is deleted if the continuation is cancelled.
      this.continuation.invokeOnCancellation(new DeleteFileOnError(this.file));
      return Unit.INSTANCE;
   }
}
