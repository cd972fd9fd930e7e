/*
 * Filters and searches model lists: one method drops vouchers that fail two flag checks, and the
 * other finds the grid with id 4.
 */
package com.bravelio.szt.plugins.utils;

import com.bravelio.szt.plugins.model.Grid;
import com.bravelio.szt.plugins.model.MyVoichersInfo;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * 去除优惠券中过期和已经使用的优惠券
     */
    public static List<MyVoichersInfo> moveOverdueVoichers(List<MyVoichersInfo> voichersList) {
        List<MyVoichersInfo> newVoichersList = new ArrayList<MyVoichersInfo>();
        for (int i = 0; i < voichersList.size(); i++) {
            MyVoichersInfo info = voichersList.get(i);
            // An entry is kept only when both flags are 0; a new list is returned and the input is
            // left unchanged.
            if (info.getExpireFlag() == 0 && info.getCouponState() == 0) {
                newVoichersList.add(info);
            }
        }
        return newVoichersList;
    }

	/**
	 * 获取id为4的Grid，找不到时返回null
	 */
	public static Grid getHomeFragmentOrderGrid(List<Grid> list) {
       Grid orderGrid=null;
		for (Grid grid:list){

			// The first match wins, and an empty list or no match returns null.
			if (grid.getId()==4){
				orderGrid=grid;
				break;
			}
		}
        return orderGrid;
    }
}
