// Stand-in for the platform's service dispatcher. Every call is recorded. Calls to app hpfs reach
// this application itself through kd.hr.<app>.servicehelper.ServiceFactory, found by name; the
// services of other applications that the parts use answer as plain stand-ins, and a host may
// replace one answer for a run with register.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.ORM;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public final class HRMServiceHelper {

    /** every call as {app, service, method, args} */
    private static final List<Object[]> CALLS = new ArrayList<>();

    private static final Map<String, Function<Object[], Object>> DEFAULT_ANSWERS = new HashMap<>();

    private static final Map<String, Function<Object[], Object>> ANSWERS = new HashMap<>();

    static {
        Function<Object[], Object> save = args -> {
            ORM.save((DynamicObject) args[0]);
            return ((DynamicObject) args[0]).getLong("id");
        };
        // Each service given this answer reports success at once without doing any of its work,
        // whereas on the platform the remote service does the work first.
        Function<Object[], Object> success = args -> Collections.singletonMap("success", Boolean.TRUE);
        DEFAULT_ANSWERS.put("hrcs.IHRCSMsgService.saveActionDy", save);
        DEFAULT_ANSWERS.put("hrcs.IHRCSMsgService.saveActionTypeDy", save);
        DEFAULT_ANSWERS.put("hrpi.IHRPIPersonService.syncPersonToSysUer", success);
        DEFAULT_ANSWERS.put("hrpi.IHRPIChargeService.setChargePerson", success);
        DEFAULT_ANSWERS.put("hbpm.IStandardPositionService.enableDarkPosition", success);
        DEFAULT_ANSWERS.put("hbpm.IStandardPositionService.disableDarkPosition", success);
        DEFAULT_ANSWERS.put("hrcs.IHRCSBizDataPermissionService.getUserAdminOrgs", args -> {
            AuthorizedOrgResult result = new AuthorizedOrgResult();
            result.setHasAllOrgPerm(true);
            return result;
        });
        DEFAULT_ANSWERS.put("hspm.IHSPMService.jumpErManFileDetail", args -> {
            FormShowParameter file = new FormShowParameter();
            file.setFormId((String) args[1]);
            file.setCustomParam("pkId", args[0]);
            Map<String, Object> answer = new HashMap<>();
            answer.put("success", Boolean.TRUE);
            answer.put("data", file);
            return answer;
        });
    }

    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        return invoke(appId, serviceName, methodName, args);
    }

    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] args) {
        return invoke(appId, serviceName, methodName, args);
    }

    /**
     * The cloud id is ignored, so the call is found by app, service and method alone, whereas the
     * platform's dispatcher uses it to reach the service.
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object[] args) {
        return invoke(appId, serviceName, methodName, args);
    }

    /** Host entry: replaces the answer of one service method until reset. */
    public static void register(String appId, String serviceName, String methodName, Function<Object[], Object> answer) {
        ANSWERS.put(appId + "." + serviceName + "." + methodName, answer);
    }

    /** Host entry: the args of every recorded call of that method. */
    public static List<Object[]> calls(String methodName) {
        return CALLS.stream().filter(call -> methodName.equals(call[2])).map(call -> (Object[]) call[3])
                .collect(Collectors.toList());
    }

    /** Host entry: forgets the recorded calls and the registered answers. */
    public static void reset() {
        CALLS.clear();
        ANSWERS.clear();
    }

    private static Object invoke(String appId, String serviceName, String methodName, Object[] args) {
        CALLS.add(new Object[]{appId, serviceName, methodName, args});
        String key = appId + "." + serviceName + "." + methodName;
        Function<Object[], Object> answer = ANSWERS.getOrDefault(key, DEFAULT_ANSWERS.get(key));
        if (answer != null) {
            return answer.apply(args);
        }
        // A call to another app that has no answer kept fails here with KDBizException, where on
        // the platform it would reach that app's service.
        if (!"hpfs".equals(appId)) {
            throw new KDBizException("service not found: " + key);
        }
        try {
            Object service = Class.forName("kd.hr." + appId + ".servicehelper.ServiceFactory")
                    .getMethod("getService", String.class).invoke(null, serviceName);
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                    return method.invoke(service, args);
                }
            }
            throw new KDBizException("method not found: " + key);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new KDBizException("service not found: " + key + " " + e);
        }
    }
}
