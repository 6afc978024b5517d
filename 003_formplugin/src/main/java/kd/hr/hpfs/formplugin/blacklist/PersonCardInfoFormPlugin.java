/*
 * Fills a person card from values passed in the form's custom parameters and opens the person's HR
 * archive from a "more detail" link. afterBindData sets the photo, name, number, in-company or
 * external text, gender and nation. It hides fields that have no value, and for external persons
 * it hides the number, employee and detail labels. A click on the link reads the employee id from
 * the parent view's data entity, resolves the current archive id through getErmanfileId, and asks
 * the hspm service for the form to show.
 */
package kd.hr.hpfs.formplugin.blacklist;

import java.util.Arrays;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class PersonCardInfoFormPlugin  extends HRDataBaseEdit {
    private static final Log LOGGER = LogFactory.getLog(PersonCardInfoFormPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The detail label only reaches click once it is registered here.
        addClickListeners("moredetaillabel");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView view = this.getView();
        Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
        Boolean issysperson=(Boolean) customParams.get("issysperson");
        String emppicture=(String) customParams.get("emppicture");
        Image pictureControl = (Image) view.getControl("emppicture");
        // When no full URL can be built from the parameter, the picture control keeps its default
        // image.
        String imageFullUrl = HRImageUrlUtil.getImageFullUrl(emppicture);
        if(!HRStringUtils.isEmpty(imageFullUrl)){
            pictureControl.setUrl(imageFullUrl);
        }
        Label namelabel = (Label) view.getControl("namelabel");
        if(!HRObjectUtils.isEmpty(namelabel)){
            namelabel.setText(String.valueOf(customParams.get("name")));
        }
        Label numberlabel = (Label) view.getControl("numberlabel");
        if(!HRObjectUtils.isEmpty(numberlabel)){
            numberlabel.setText(String.valueOf(customParams.get("empnumber")));
        }
        Label issyslabel = (Label) view.getControl("issyslabel");
        if(!HRObjectUtils.isEmpty(issyslabel)){
            issyslabel.setText(issysperson?ResManager.loadKDString("企业内人员","PersonCardInfoFormPlugin_0",
                    "hr-hpfs-formplugin",new Object[0]):ResManager.loadKDString("外部人员","PersonCardInfoFormPlugin_1",
                    "hr-hpfs-formplugin",new Object[0]));
        }
        Label genderlabel = (Label) view.getControl("genderlabel");
        if(!HRObjectUtils.isEmpty(genderlabel)){
            // Gender is hidden when it is missing or equals the localized "未知" text. The label
            // text is still set, so a hidden label holds the raw value, or "null" when the value
            // is missing.
            if(HRObjectUtils.isEmpty(customParams.get("gender"))||
                    ResManager.loadKDString("未知", "PersonCardInfoFormPlugin_2",
                            "hr-hpfs-formplugin", new Object[0]).
                            equals(String.valueOf(customParams.get("gender")))){
                view.setVisible(Boolean.FALSE, "genderlabel");
            }
            genderlabel.setText(String.valueOf(customParams.get("gender")));
        }
        Label nationlabel = (Label) view.getControl("nationlabel");
        if(!HRObjectUtils.isEmpty(nationlabel)){
            if(HRObjectUtils.isEmpty(customParams.get("nation"))){
                view.setVisible(Boolean.FALSE, "nationlabel");
            }
            nationlabel.setText(String.valueOf(customParams.get("nation")));
        }
        // "issysperson" must be present as a Boolean, because it is unboxed here and above. This
        // step only hides controls whose text was already set.
        if(!issysperson){
            view.setVisible(Boolean.FALSE, "numberlabel");
            view.setVisible(Boolean.FALSE, "employeelabel");
            view.setVisible(Boolean.FALSE, "moredetaillabel");
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if("moredetaillabel".equals(key)){
            // The employee comes from the parent view rather than from this card's parameters, so
            // the card must be opened from a view whose data entity has an "employee" field.
            DynamicObject dataEntity = this.getView().getParentView().getModel().getDataEntity();

            long employeeId = dataEntity.getLong("employee.id");

            Long ermanfileId=getErmanfileId(employeeId);

            // 0 is what getErmanfileId returns for a null id, a non-positive id or no matching
            // archive.
            if(0==ermanfileId) {
                this.getView().showErrorNotification(ResManager.loadKDString("人事业务档案ID为空，请检查系统中是否存在该人员。", "PersonCardInfoFormPlugin_5",
                        "hr-hpfs-formplugin", new Object[0]));
                return;
            }

            try {
                Map<String,Object> retMap = (Map<String,Object>)HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                        "jumpErManFileDetail", new Object[] {ermanfileId,"htm_erfilelist"} );
                // The service returns a map with "success". It also holds "data", the form to
                // show, on success, or "errormsg" on failure.
                if ((Boolean) retMap.get("success")) {
                    FormShowParameter formShowParameter = (FormShowParameter) retMap.get("data");
                    this.getView().showForm(formShowParameter);

                } else {
                    this.getView().showErrorNotification((String)retMap.get("errormsg"));
                }
            } catch (Exception e) {
                LOGGER.error("jumpDetailFail", e);
                this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员。", "PersonCardInfoFormPlugin_4",
                        "hr-hpfs-formplugin", new Object[0]));
            }

        }
    }

    /**
     * 根据员工ID查询当前版本的人事业务档案ID
     *
     * @param employId 员工ID
     * @return 人事业务档案ID，查询不到时返回0
     */
    public static Long getErmanfileId(Long employId) {

        // A null or non-positive id returns 0 without querying. For example, getErmanfileId(0L)
        // gives 0L.
        if (employId != null && employId > 0) {

            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hspm_ermanfile");

            // 查询条件
            QFilter qFilter = new QFilter("employee", "=", employId);
            // Only current-version files of type 1050 for this employee match.
            qFilter.and(new QFilter("filetype", "=",1050L));
            qFilter.and(new QFilter("iscurrentversion", "=", "1"));

            DynamicObject[] query = hrBaseServiceHelper.query(qFilter.toArray());
            if(query.length>0){
                // When several rows match, the first returned row is used and all matches are
                // logged.
                if (query.length > 1) {
                    LOGGER.error("employee.to.multi.ermanId={}", Arrays.toString(query));
                }
                return query[0].getLong("id");
            }

        }
        return 0L;
    }


}
