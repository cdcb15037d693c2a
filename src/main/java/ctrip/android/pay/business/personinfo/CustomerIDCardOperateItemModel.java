/*
 * Describes one operation on a customer's identity document, in a form ready for serialization.
 * The annotation indexes fix each field's order and size on the wire. The constructor sets
 * realServiceCode, and clone returns a field-by-field copy.
 */
package ctrip.android.pay.business.personinfo;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerIDCardOperateItemModel extends CtripBusinessBean implements Cloneable{

	public CustomerIDCardOperateItemModel() {
		realServiceCode = "90000301";
	}
	
    @SerializeField(index = 0, length = 10, serverType = "Int32", type = SerializeType.Default, format = "", require = true)
    public int iDCardType = 0;
    
    @SerializeField(index = 1, length = 0, serverType = "", type = SerializeType.Dynamic, format = "", require = true)
    public String iDCardNo = "";
    
    /**
     * Kept as an eight-character yyyyMMdd string, and sent as a server DateTime.
     */
    @SerializeField(index = 2, length = 8, serverType = "DateTime", type = SerializeType.Default, format = "yyyyMMdd", require = true)
    public String iDCardTimelimit = "";

    @SerializeField(index = 3, length = 10, serverType = "Int32", type = SerializeType.Default, format = "1 = 是否默认证件(此功能暂时取消);2 可用", require = true)
    public int flag = 0;
    
    /**
     * Operation codes follow the annotation: 1 adds, 2 deletes, 4 modifies.
     */
    @SerializeField(index = 4, length = 4, serverType = "Int32", type = SerializeType.Default, format = "1 = Add;2 = Delete;4 = Modify(Just for default ID Card)", require = true)
    public int operateType = 0;
    
	@Override
	public CustomerIDCardOperateItemModel clone() {
		CustomerIDCardOperateItemModel o = null;
		try {
			// Object.clone copies the int and String fields, and the strings are immutable, so the
			// copy can be changed without affecting the original. If cloning throws, the trace is
			// printed and null is returned.
			o = (CustomerIDCardOperateItemModel) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

}
