/*
 * Compiles the text with Janino; compile errors become SyntaxException, runtime ones
 * IllegalStateException.
 */
package cn.com.jdls.foundation.compiler;

import org.codehaus.commons.compiler.CompileException;
import org.codehaus.janino.ExpressionEvaluator;

/**
 * Stand-in for the host framework's Java expression evaluator: hands on to Janino.
 */
public class JavaSourceEval {
	public Object eval(String expression) throws SyntaxException {
		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		evaluator.setExpressionType(Object.class);
		try {
			evaluator.cook(expression);
		} catch (CompileException e) {
			throw new SyntaxException(e.getMessage(), e);
		}
		try {
			return evaluator.evaluate(new Object[0]);
		} catch (Exception e) {
			throw new IllegalStateException("Can't evaluate " + expression, e);
		}
	}
}
