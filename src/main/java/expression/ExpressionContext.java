/*
 * Builds an EL evaluation context around a single target object. Function lookups always resolve
 * to nothing. Every variable name resolves to the same value expression wrapping the target, so
 * expressions can only refer to that object. Properties go through a read-only bean resolver. The
 * target must be assigned before the variable mapper is built, because the mapper's constructor
 * reads it.
 */
package expression;

import java.lang.reflect.Method;

import javax.el.BeanELResolver;
import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.FunctionMapper;
import javax.el.ValueExpression;
import javax.el.VariableMapper;

public final class ExpressionContext extends ELContext
{
	public static Object getTarget(ExpressionContext ctx)
	{
		// Static accessor used by the inner mapper to reach the outer context's target.
		return ctx.target;
	}

	public ExpressionContext(Object target)
	{
		super();
		this.target = target;
		this.functionMapper = new FunctionMapperImpl();
		this.variableMapper = new VariableMapperImpl();
		// read-only bean resolver
		this.contextResolver = new BeanELResolver(true);
	}

	public final Object target;
	private final FunctionMapper functionMapper;
	private final VariableMapper variableMapper;
	private final BeanELResolver contextResolver;

	@Override
	public FunctionMapper getFunctionMapper()
	{
		return functionMapper;
	}

	@Override
	public VariableMapper getVariableMapper()
	{
		return variableMapper;
	}

	@Override
	public ELResolver getELResolver()
	{
		return contextResolver;
	}

	public final class FunctionMapperImpl extends FunctionMapper
	{

		@Override
		public Method resolveFunction(String prefix, String localName)
		{
			// No functions are available to expressions.
			return null;
		}
	}

	public final class VariableMapperImpl extends VariableMapper
	{
		private final ValueExpression unitExpression;

		public VariableMapperImpl()
		{
			// The wrapper's expected type is the target's runtime class, so a null target fails
			// here.
			unitExpression = ExpressionEvaluator.getExpressionFactory().createValueExpression(getTarget(ExpressionContext.this),
				getTarget(ExpressionContext.this).getClass()
				);
		}

		@Override
		public ValueExpression resolveVariable(String variable)
		{
			return unitExpression;
		}

		@Override
		public ValueExpression setVariable(String variable, ValueExpression expression)
		{
			// Assignments are ignored; the fixed target expression is returned.
			return unitExpression;
		}
	}
}
