/*
 * Evaluates boolean EL expressions against a target and records failures on the binding. evaluate
 * takes the expression text from the binding's spec and wraps the target in a fresh context. check
 * then parses the text, coercing the result to Boolean. The shared factory is created once, when
 * the holder class is first used.
 */
package expression;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

import reporting.EvaluationError;

import evaluation.Evaluator;
import evaluation.ExpressionSpec;

import binding.SignInBinding;

public final class ExpressionEvaluator implements Evaluator
{
	public static boolean check(String expr, ExpressionContext ctx, SignInBinding binding, Object target)
	{
		ValueExpression valueExpr = FactoryHolder.factory.createValueExpression(ctx, expr, Boolean.class);
		try
		{
			Object value = valueExpr.getValue(ctx);
			// A null result fails when unboxed, so it is also recorded as an error and yields
			// false.
			return (Boolean) value;
		}
		catch(Throwable th)
		{
			// failures are reported to the binding instead of being propagated
			EvaluationError error = new EvaluationError(th, binding);
			error.setTarget(target);
			binding.addError(error);
			// Any failure counts as a false result.
			return false;
		}
	}

	public static final ExpressionFactory getExpressionFactory()
	{
		return FactoryHolder.factory;
	}

	@Override
	public final boolean evaluate(Object target, SignInBinding binding)
	{
		return check(((ExpressionSpec)binding.spec).expression, new ExpressionContext(target), binding, target);
	}

	/**
	 * Holder class: the factory is built only when this class is first accessed, and the JVM
	 * initializes it once.
	 */
	public static final class FactoryHolder
	{
		public static final ExpressionFactory factory;

		static
		{
			factory = createFactory();
		}

		// yields null when no EL implementation is available
		public static final ExpressionFactory createFactory()
		{
			try
			{
				return ExpressionFactory.newInstance();
			}
			catch(RuntimeException e)
			{
				// Factory creation failures leave the shared factory null.
				return null;
			}
		}
	}
}
