/*
 * Generic service base that combines the MyBatis-Plus ServiceImpl with BaseService's default
 * overloads and can be built with or without a transaction manager.
 */
package cn.privozo.component.mybatis.base;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import javax.validation.constraints.NotNull;

import org.springframework.transaction.PlatformTransactionManager;

public class BaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> implements BaseService<T> {
    
    @NotNull
    private PlatformTransactionManager transactionManager;

    public BaseServiceImpl(final PlatformTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    public BaseServiceImpl() {
    }
    
}
