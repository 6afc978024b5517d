package kd.hr.hpfs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ServiceFactoryTest {

    @Test
    void aNameItDoesNotMapIsRefusedWithItsName() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("IHPFSUnknownService"));
        assertEquals("IHPFSUnknownService对应的服务实现未找到", e.getMessage());
    }
}
