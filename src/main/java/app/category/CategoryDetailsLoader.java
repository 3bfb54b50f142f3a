/*
 * Reads one category's entries from a JSON file in the config directory, running as a coroutine
 * body and returning a list of FileInfo items. The file's top-level object must hold an array
 * under a key equal to the file name without its extension. Each array element supplies a title
 * and url, and that same key is stored on every item. A missing file, or a failure reading or
 * parsing the whole file, yields an empty list, while a single bad element is just skipped.
 */
package app.category;

import app.core.base.AppContext;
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

@DebugMetadata(c = "com.mimevan.ringtone.CategoryLoader$loadCategoryDetails$2", f = "CategoryLoader.kt", l = {}, m = "invokeSuspend")
public final class CategoryDetailsLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<? extends CategoryLoader.FileInfo>>, Object> {
   // Name of the file, relative to the config directory; create copies it into each new instance
   // so every run reads the same file.
   public final String fileName;

   public CategoryDetailsLoader(String fileName, Continuation<? super CategoryDetailsLoader> cont) {
      super(2, (Continuation) cont);
      this.fileName = fileName;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> cont) {
      return (Continuation)(new CategoryDetailsLoader(this.fileName, (Continuation)cont));
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super List<? extends CategoryLoader.FileInfo>> completion) {
      return ((CategoryDetailsLoader)(Object)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      File file = new File(CategoryLoader.INSTANCE.getConfigDir(), this.fileName);
      List resultList;
      if (file.exists()) {
         try {
            String text = FilesKt.readText(file, Charsets.UTF_8);
            JSONObject json = new JSONObject(text);
            // Example: for "pop.json" the array is read from key "pop", and each FileInfo gets
            // "pop" as its third value.
            String key = FilesKt.getNameWithoutExtension(file);
            JSONArray array = json.getJSONArray(key);
            ArrayList list = new ArrayList();
            int length = array.length();

            for(int i = 0; i < length; ++i) {
               try {
                  // An element that is not an object makes getJSONObject throw; only that element
                  // is dropped and the loop continues with the next index.
                  JSONObject obj = array.getJSONObject(i);
                  // optString gives an empty string rather than failing when a field is absent, so
                  // an element without title or url still produces an item.
                  String title = obj.optString("title");
                  String url = obj.optString("url");
                  Intrinsics.checkNotNullExpressionValue(title, "title");
                  Intrinsics.checkNotNullExpressionValue(url, "url");
                  list.add(new CategoryLoader.FileInfo(title, url, key));
               } catch (Exception e) {
                  AppContext.isDebug();
               }
            }

            resultList = list;
         } catch (Exception e) {
            AppContext.isDebug();
            // A missing key or malformed JSON for the whole file lands here and gives an empty
            // list rather than a partial one.
            resultList = EmptyList.INSTANCE;
         }
      } else {
         resultList = EmptyList.INSTANCE;
      }

      return resultList;
   }
}
