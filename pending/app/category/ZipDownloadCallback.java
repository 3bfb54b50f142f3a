package app.category;

import app.common.util.AdUtils;
import d.k.a.c_2;
import d.k.a.f.f.a;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Completion callback that resumes the waiting coroutine with whether a usable file was
 * downloaded.
 */
public final class ZipDownloadCallback extends Lambda<Unit> implements Function3<c_2, a, Exception, Unit> {
   public final File file;
   public final CancellableContinuation<Boolean> continuation;

   public ZipDownloadCallback(File file, CancellableContinuation<? super Boolean> continuation) {
      super(3);
      this.file = file;
      this.continuation = (CancellableContinuation<Boolean>)continuation;
   }

   @Override
   public Unit invoke(c_2 task, a cause, Exception error) {
      Intrinsics.checkNotNullParameter(task, "<anonymous parameter 0>");
      Intrinsics.checkNotNullParameter(cause, "cause");
      // An end other than COMPLETED still counts as success if a non-empty file exists. A missing
      // or empty file is deleted and reported as false.
      if (cause != a.COMPLETED && (!this.file.exists() || this.file.length() <= 0L)) {
         this.file.delete();
         if (error != null) {
            AdUtils.logDebug("ConfigLoader", error.getMessage());
         }

         this.continuation.resumeWith(Boolean.FALSE);
      } else {
         this.continuation.resumeWith(Boolean.TRUE);
      }

      // The file is deleted if the continuation is cancelled.
      this.continuation.invokeOnCancellation(new DeleteFileOnError(this.file));
      return Unit.INSTANCE;
   }
}
