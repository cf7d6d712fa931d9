package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

/**
 * Shared by the home screen's pages: the category label picked on the category page.
 */
public class FourKViewModel extends ViewModel {
    /**
     * Mutable and shared, so any page can set the label while the others observe it; null until
     * the first pick.
     */
    public final MutableLiveData<DrawerLabelBean.DataBean> selectedLabel = new MutableLiveData<>();

    public MutableLiveData<DrawerLabelBean.DataBean> getSelectedLabel() {
        return selectedLabel;
    }
}
