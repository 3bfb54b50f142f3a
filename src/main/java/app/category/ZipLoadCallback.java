/*
 * Download-completion callback that resumes a suspended coroutine with whatever CategoryLoader's
 * isZipValid reports, whatever the end cause.
 */
package app.category;

import app.util.AdUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuation;

public final class ZipLoadCallback extends Lambda<Unit> implements Function3<DownloadTask, EndCause, Exception, Unit> {
   public final CancellableContinuation<Boolean> continuation;

   public ZipLoadCallback(CancellableContinuation<? super Boolean> continuation) {
      super(3);
      this.continuation = (CancellableContinuation<Boolean>)continuation;
   }

   @Override
   public Unit invoke(DownloadTask task, EndCause cause, Exception error) {
      Intrinsics.checkNotNullParameter(task, "<anonymous parameter 0>");
      Intrinsics.checkNotNullParameter(cause, "cause");
      // The end cause does not decide the result, so even an unsuccessful download resumes true if
      // a usable zip is already present.
      this.continuation.resumeWith(CategoryLoader.INSTANCE.isZipValid());
      // An exception is only logged, together with the cause, after the coroutine has already been
      // resumed.
      if (error != null) {
         AdUtils.log("ConfigLoader", "loadZipFromRemote Error:" + error + " cause:" + cause);
      }

      return Unit.INSTANCE;
   }
}
