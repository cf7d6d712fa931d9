/*
 * Saves the tag names and codes from a tags response to preferences as two lists whose entries
 * share an index. A failed request leaves both lists unchanged.
 */
package app.preview;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.Data;
import com.norvenor.live.wallpapers.network.entity.TagsBean;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.ArrayList;
import java.util.List;

public final class TagsCallback extends CommonCallback {

    @Override
    public final void onResponse(Object response) {
        TagsBean res = (TagsBean) response;
        // A non-zero ret leaves the stored tags unchanged.
        if (res.getRet() == 0) {
            List<Data> dataList = res.getData();
            ArrayList<String> nameList = new ArrayList<>();
            ArrayList<Integer> codeList = new ArrayList<>();

            // The data list is iterated without a null check, so a zero ret must come with a list;
            // an empty list saves two empty lists.
            for (Data data : dataList) {
                nameList.add(data.getName());
                codeList.add(data.getCode());
            }

            SPManager.getInstance().setTagsName(nameList);
            SPManager.getInstance().setTagsCode(codeList);
        }
    }

    @Override
    public final void onFailure(Throwable t, boolean isNetworkError) {
    }
}
