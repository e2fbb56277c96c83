/*
 * Pairs a ZuoTaiQuYu with a YongCanShiDuan as one value: two pairs are equal when both parts are
 * equal, and hashCode sums the parts' hashes, so equal pairs hash alike.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.beans.YongCanShiDuan;
import com.bralarel.framework.beans.ZuoTaiQuYu;

class TaiQuAndShiDuan{

	ZuoTaiQuYu taiQu;
	YongCanShiDuan shiDuan;
	
	TaiQuAndShiDuan(ZuoTaiQuYu taiQu, YongCanShiDuan shiDuan){
		this.taiQu = taiQu;
		this.shiDuan = shiDuan;
	}
	
	@Override
	public boolean equals(Object o){
		if (!(o instanceof TaiQuAndShiDuan)){
			return false;
		}

		TaiQuAndShiDuan other = (TaiQuAndShiDuan)o;
		
		return other.taiQu.equals(taiQu) && other.shiDuan.equals(shiDuan);
	}
	
	@Override
	public int hashCode(){
		return taiQu.hashCode() + shiDuan.hashCode();
	}
}
