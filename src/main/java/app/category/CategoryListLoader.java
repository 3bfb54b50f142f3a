/*
 * Builds the top-level category list as a coroutine body: it first tries to extract the config
 * zip, then reads category.json from the config directory and maps each array entry to a DirInfo
 * of title and file name. That file name is the value CategoryDetailsLoader takes to read a
 * category's entries. Outside debug mode an extraction failure is dropped and reading goes on with
 * whatever the config directory already holds. A missing category.json gives an empty list.
 */
package app.category;

import app.core.base.AppContext;
import app.util.AdUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;
import org.json.JSONObject;

@DebugMetadata(c = "com.mimevan.ringtone.CategoryLoader$loadCategoryList$2", f = "CategoryLoader.kt", l = {}, m = "invokeSuspend")
public final class CategoryListLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<? extends CategoryLoader.DirInfo>>, Object> {
   public CategoryListLoader(Continuation<? super CategoryListLoader> cont) {
      super(2, (Continuation) cont);
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> cont) {
      return (Continuation)(new CategoryListLoader((Continuation)cont));
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super List<? extends CategoryLoader.DirInfo>> completion) {
      return ((CategoryListLoader)(Object)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         ResultKt.throwOnFailure(result);

         try {
            // Extraction runs before the file is read, so any files it unpacks are seen by this
            // same call; in debug mode its exception propagates and aborts the load.
            CategoryLoader.INSTANCE.extractZip();
            AdUtils.log("ConfigLoader", "unzipFile");
         } catch (Exception e) {
            if (AppContext.isDebug()) {
               throw e;
            }
         }

         List resultList;
         File file = new File(CategoryLoader.INSTANCE.getConfigDir(), "category.json");
         if (file.exists()) {
            String text = FilesKt.readText(file, Charsets.UTF_8);
            // The array lives under key "category", the file name without its extension; a
            // malformed file here is not caught locally and escapes through the outer handler.
            JSONArray array = new JSONObject(text).getJSONArray(FilesKt.getNameWithoutExtension(file));
            ArrayList list = new ArrayList();
            int i = 0;
            int length = array.length();

            while(i < length) {
               // A bad element is skipped, and missing "title" or "file" fields become empty
               // strings through optString.
               try {
                  JSONObject obj = array.getJSONObject(i);
                  String title = obj.optString("title");
                  String fileName = obj.optString("file");
                  Intrinsics.checkNotNullExpressionValue(title, "title");
                  Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                  list.add(new CategoryLoader.DirInfo(title, fileName));
               } catch (Exception e) {
                  AppContext.isDebug();
               }

               ++i;
            }

            resultList = list;
         } else {
            resultList = EmptyList.INSTANCE;
         }

         return resultList;
      } catch (Throwable thrown) {
         // Any throwable, checked or not, leaves through rethrow unchanged; rethrow always throws,
         // so its return value is never used.
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Generic erasure means this cast does no runtime check, so the original Throwable is thrown
      // as it is.
      throw (T) thrown;
   }
}
