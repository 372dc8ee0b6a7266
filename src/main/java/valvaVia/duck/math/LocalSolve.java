/*
 * Finds a point near the start point x01 where a set of equations f(x) = 0 hold, using repeated
 * minimum-norm linearized steps measured in a metric given by an optional matrix Q. Each get
 * overload calls get_. get_ first has initP reset the static working arrays, then runs iter until
 * it returns false. Each iter pass evaluates the equations and their gradients and tracks the
 * point with the smallest largest residual. It then either steps through qlSolve or halves back
 * toward that best point. The matrices are stored in packed lower triangular form, indexed through
 * l_.
 */
package valvaVia.duck.math;

public class LocalSolve {

  /**
   * q sets the metric in any form qConvert accepts, and null means the identity.
   */
  public static double[] get(double[] x01, double[] q, Equation[] eq, double[] res) {
    return get_(x01, q, eq, res);
  }


  public static double[] get(double[] x01, Equation[] eq, double[] res) {
    return get_(x01, null, eq, res);
  }


  public static double[] get(double[] x01, double[] q, Equation[] eq) {
    return get_(x01, q, eq, null);
  }


  public static double[] get(double[] x01, Equation[] eq) {
    return get_(x01, null, eq, null);
  }


  /**
   * A function whose zeros the solver seeks. gradient must return its partial derivatives at x,
   * because iter linearizes with it.
   */
  public abstract static class Equation {
    public abstract double value(double[] x);
    public abstract double[] gradient(double[] x);
  }


  public static class LinearEquation extends Equation {
    private double[] a;
    private double b;

    public LinearEquation(double[] a, double b) {
      this.a = a;
      this.b = b;
    }
    /**
     * Returns a·x − b, which is zero on the hyperplane a·x = b. a needs at least x.length entries.
     */
    public double value(double[] x) {
      double value = 0;

      for (int i = 0; i < x.length; i++)
	value += a[i]*x[i];
      value -= b;
      return value;
    }
    public double[] gradient(double[] x) {
      // The gradient is constant, so the coefficient array itself is returned; iter only copies
      // from it.
      return a;
    }
  }


  public static class UnaryEquation extends Equation {
    private double n2 = 1;

    public UnaryEquation() { }

    private UnaryEquation(double norm) {
      n2 = norm*norm;
    }
    /**
     * Half of |x|² − norm², which is zero on the sphere of that norm (1 with the public
     * constructor). Halving makes the gradient exactly x.
     */
    public double value(double[] x) {
      double value = 0;

      for (int i = 0; i < x.length; i++)
	value += x[i]*x[i];
      value -= n2;
      return value/2;
    }
    public double[] gradient(double[] x) {
      // Returns x itself; iter copies it into jac before x changes.
      return x;
    }
  }


  /**
   * A tiny threshold: pivots not above it count as zero, and iter requires the error to improve by
   * more than it.
   */
  final static double EPS = 5e-323;
  /**
   * Success code. It is negative so it cannot be confused with a row index returned by cholCalc.
   */
  final static int OK = -1;

  static int[] k_ = null;
  static int nk_ = 0;
  static int pk_ = 0;


  // Row offsets for a row-major matrix with nv columns.
  final static void initK(int np, int nv) {
    // Rebuilds only when more rows or a different row width are needed.
    if (pk_ < np || nk_ != nv) {
      pk_ = np;
      nk_ = nv;

      k_ = new int[pk_];

      for (int i = 0; i < pk_; i++)
	k_[i] = i*nk_;
    }
  }


  static int[] l_ = null;
  static int nl_ = 0;


  // Row offsets for a packed lower triangular matrix.
  final static void initL(int nv) {
    // Only grows. Entry (j, i) with i ≤ j sits at i + l_[j]; for example, row 2 starts at 3.
    if (nl_ < nv) {
      nl_ = nv;
      l_ = new int[nl_];
      
      for (int i = 0; i < nl_; i++)
	l_[i] = i*(i + 1)/2;   
    }
  }


  /**
   * Expands Q into packed lower triangular form by its length: 0 gives the identity, 1 a scaled
   * identity, nv a diagonal, nv(nv+1)/2 a packed copy, and nv² the symmetric part of a full
   * matrix. Other lengths return 0. The checks run in this order, so when nv = 1, length 1 is read
   * as a scale.
   */
  final static int qConvert(double[] q, int n, double[] l, int nv) {
    if (n == 0) {
      for (int i = 0, k = 0; i < nv; i++, k++) {
	for (int j = 0; j < i; j++, k++)
	  l[k] = 0;
	l[k] = 1;
      }
      return OK;
    } else if (n == 1) {
      for (int i = 0, k = 0; i < nv; i++, k++) {
	for (int j = 0; j < i; j++, k++)
	  l[k] = 0;
	l[k] = q[0];
      }
      return OK;
    } else if (n == nv)  {
      for (int i = 0, k = 0; i < nv; i++, k++) {
	for (int j = 0; j < i; j++, k++)
	  l[k] = 0;
	l[k] = q[i];
      }
      return OK;
    } else if (n == nv*(nv + 1)/2) {
      for (int i = 0; i < nv*(nv + 1)/2; i++)
	l[i] = q[i];
      return OK;
    } else if (n == nv*nv) {
      for (int i = 0, k = 0; i < nv; i++, k++) {
	for (int j = 0; j < i; j++, k++)
	  l[k] = (q[j + i*nv] + q[i + j*nv])/2;
	l[k] = q[i + i*nv];
      }
      return OK;
    } else
      return 0;
  }


  /**
   * Overwrites the converted Q with its Cholesky factor L, where Q = L Lᵀ. l_ must already cover
   * nv, which initQ ensures before initP calls this.
   */
  final static double[] Q2l(double[] q, int nv) {
    double[] l = new double[nv*(nv + 1)/2];

    int n = q != null ? q.length : 0;

    if (qConvert(q, n, l, nv) != OK)
      throw new IllegalArgumentException("A ``Q'' matrix does not correspond to a symmetric matrix");
    chol2Calc(l, nv);
    return l;
  }


  final static double qDist(double[] x1, double[] x2, double[] d, double[] l) {
    int nv = x1.length;

    // d = Lᵀ(x1 - x2), so dist is (x1 - x2)ᵀ L Lᵀ (x1 - x2).
    for (int i = 0; i < nv; i++) {
      d[i] = l[i + l_[i]]*(x1[i] - x2[i]);
      for (int j = i + 1; j < nv; j++)
	d[i] += l[i + l_[j]]*(x1[j] - x2[j]);
    }
    double dist = 0;
    for (int i = 0; i < nv; i++)
      dist += d[i]*d[i];
    return dist;
  }


  /**
   * In-place packed Cholesky. Returns the index of the first pivot not above EPS, with earlier
   * columns already factored.
   */
  final static int cholCalc(double[] l, int nv) {
    for (int k = 0; k < nv; k++) {
      double pivot = l[k + l_[k]];
      if (pivot > EPS) {
	pivot = Math.sqrt(pivot);
	l[k + l_[k]] = pivot;
	for (int j = k + 1; j < nv; j++) {
	  l[k + l_[j]] /= pivot;
	  for (int i = k + 1; i <= j; i++)
	    l[i + l_[j]] -= l[k + l_[i]]*l[k + l_[j]];
	}
      } else 
	return k;
    }
    return OK;
  }


  /**
   * Replaces a pivot that is not above EPS with 2·EPS and carries on, so it never stops early.
   */
  final static void chol2Calc(double[] l, int nv) {
    for (int k = 0; k < nv; k++) {
      double pivot = l[k + l_[k]];
      if (pivot <= EPS)
	pivot = 2*EPS;
      pivot = Math.sqrt(pivot);
      l[k + l_[k]] = pivot;
      for (int j = k + 1; j < nv; j++) {
	l[k + l_[j]] /= pivot;
	for (int i = k + 1; i <= j; i++)
	  l[i + l_[j]] -= l[k + l_[i]]*l[k + l_[j]];
      }
    }
  }


  // Cholesky decomposition that drops rows with a vanishing pivot;
  // idx receives the original index of each kept row.
  final static int chol3Calc(double[] l, int[] idx, int nv) {
    // nv1 counts the rows kept so far. k indexes the compacted storage, while n walks the original
    // rows.
    int nv1 = nv;
    int k = 0;
    for (int n = 0; n < nv; n++) {
      double pivot = l[k + l_[k]];
      if (pivot > EPS) {
	idx[k] = n;
	pivot = Math.sqrt(pivot);
	l[k + l_[k]] = pivot;
	for (int j = k + 1; j < nv1; j++) {
	  l[k + l_[j]] /= pivot;
	  for (int i = k + 1; i <= j; i++)
	    l[i + l_[j]] -= l[k + l_[i]]*l[k + l_[j]];
	}
	k++;
      } else {
	// Deletes row k and column k by shifting the later entries down. k1 starts at k+1, the length
	// of row k, and grows by one for each skipped column-k entry.
	for (int j = k + 1, k1 = k + 1; j < nv1; j++) {
	  for (int i = 0; i <= j; i++)
	    if (i == k) 
	      k1++;
	    else
	      l[i + l_[j] - k1] = l[i + l_[j]];
	}
	nv1--;
      }
    }
    return nv1;
  }


  /**
   * Solves L Lᵀ y = x in place, with forward substitution through L and then back substitution
   * through Lᵀ.
   */
  final static void cholSolve(double[] l, double[] x, int nv) {
    for (int i = 0; i < nv; i++) {
      for (int j = 0; j < i; j++)
	x[i] -= l[j + l_[i]]*x[j];
      x[i] /= l[i + l_[i]];
    }
    for (int i = nv - 1; i >= 0; i--) {
      for (int j = i + 1; j < nv; j++)
	x[i] -= l[i + l_[j]]*x[j];
      x[i] /= l[i + l_[i]];
    }    
  }


  private static double[] mat;


  /**
   * l_ must span both the nv-sized metric and the np-sized Gram matrix.
   */
  final static void initQ(int nv, int np) {
    initK(np, nv);
    initL(np > nv ? np : nv);

    mat = new double[np*(np + 1)/2];    
  }


  /**
   * On entry, d holds the right sides of q x = d. The first loop turns it into the residual d − q
   * x.
   */
  final static int qlSolve(double[] x, double[] q, double[] d, int[] idx, int nv, int np) {
    for (int i = 0; i < np; i++)
      for (int j = 0; j < nv; j++)
	d[i] -= q[j + k_[i]]*x[j];

    // mat is the packed Gram matrix q qᵀ of the gradient rows.
    for (int i = 0, k = 0;  i < np; i++)
      for (int j = 0; j <= i; j++, k++) {
	mat[k] = 0;
	for (int n = 0; n < nv; n++)
	  mat[k] += q[n + k_[j]]*q[n + k_[i]];
      }
    // Drops rows whose gradients depend on earlier ones. idx lists the kept rows in ascending
    // order, and d is compacted to match.
    int nv1 = chol3Calc(mat, idx, np);
    if (nv1 < np)
      for (int i = 0; i < nv1; i++)
	d[i] = d[idx[i]];
    cholSolve(mat, d, nv1);
    // Adding qᵀy over the kept rows gives the smallest step that makes every kept linear equation
    // exact.
    for (int i = 0; i < nv; i++) 
      for (int k = 0; k < nv1; k++)
	x[i] += q[i + k_[idx[k]]]*d[k];
    return nv1;
  }


  final static int qlSolve(double[] x, double[] l, double[] q, double[] d, int[] idx, int nv, int np) {
    if (l == null) 
      return qlSolve(x, q, d, idx, nv, np);
    else {
      // Transform into the metric given by l, solve there and transform back: x becomes Lᵀx,
      // the gradients L⁻¹q, and the result is mapped back by L⁻ᵀ.
      for (int i = 0; i < nv; i++) {
	// Ascending order is needed: (Lᵀx)_i reads x[k] for k > i, which still hold their original
	// values.
	x[i] *= l[i + l_[i]];
	for (int k = i + 1; k < nv; k++) 
	  x[i] += l[i + l_[k]]*x[k];
      }
      for (int p = 0; p < np; p++) {
	int k0 = k_[p];
	for (int i = 0; i < nv; i++) {
	  for (int k = 0; k < i; k++)
	    q[k0 + i] -= l[k + l_[i]]*q[k0 + k];
	  q[k0 + i] /= l[i + l_[i]];
	}
      }
      // The residual d − q x is the same in both coordinates, because (L⁻¹q)·(Lᵀx) = q·x.
      int nv1 = qlSolve(x, q, d, idx, nv, np);
      for (int i = nv - 1; i >= 0; i--) {
	for (int k = i + 1; k < nv; k++)
	  x[i] -= l[i + l_[k]]*x[k];
	x[i] /= l[i + l_[i]];
      }
      return nv1;
    }
  }


  /**
   * Working state of one solve, reset by initP. activeIdx and nActive record the equations kept by
   * the last qlSolve.
   */
  private static double[] jac;
  private static double[] res;
  private static int[] activeIdx;
  private static int nActive;
  private static double[] lMat;
  private static Equation[] eqs;

  private static double[] x;
  private static double[] xBest;

  /**
   * errs[0] is the current largest active residual; errs[1] is the best so far.
   */
  private static double[] errs;


  private final static void initP(double[] x01, double[] q, Equation[] eq) {
    int nv = x01.length;

    int np = eq.length;

    initQ(nv, np);

    jac = new double[np*nv];
    res = new double[np];
    activeIdx = new int[np];
    nActive = np;
    for (int i = 0; i < np; i++)
      activeIdx[i] = i;

    lMat = Q2l(q, nv);
    eqs = eq;

    // x01 is left untouched for the final distance. xBest is a fresh array on every call.
    x =  x01.clone();
    xBest = new double[nv];

    errs = new double[2];
    errs[1] = Double.MAX_VALUE;
  }


  // One linearized step; halves back towards the best point when the error grows.
  private final static boolean iter() {
    boolean continuer = false;

    int nv = x.length;

    int np = eqs.length;

    double[] grad = null;

    errs[0] = 0;
    for (int i = 0, l = 0, nv1 = 0; i < np; i++) {
      Equation eq = eqs[i];
      double dif; 
      // With the gradient loop below, res[i] ends as ∇f·x − f(x), the right side of the linearized
      // equation.
      res[i] = -eq.value(x); 
      // Only equations kept by the last solve count toward the error. This walk relies on
      // activeIdx being ascending.
      if (nv1 < nActive && i == activeIdx[nv1]) {
	dif = res[i] < 0 ? -res[i] : res[i];
	errs[0] = errs[0] < dif ? dif : errs[0];
	nv1++;
      }
      grad = eq.gradient(x);
      for (int j = 0; j < nv; j++, l++) {
	jac[l] = grad[j];	  
	res[i] += grad[j]*x[j];
      }
    }

    // If the error does not improve, x moves halfway back toward xBest; for example, x = 3 with
    // xBest = 1 goes to 2. The loop ends once halving changes no coordinate.
    if (errs[0] < (errs[1] - EPS)) {
      errs[1] = errs[0];
      for (int i = 0; i < nv; i++)
	xBest[i] = x[i];
      nActive = qlSolve(x, lMat, jac, res, activeIdx, nv, np);
      continuer = true;
    } else {
      boolean change = false;
      for (int i = 0; i < nv; i++) {
	double xi =  (x[i] + xBest[i])/2; 
	change |= (xi != x[i]);
	x[i] = xi;
      }
      continuer = change;
    }
    return continuer;
  }


  /**
   * Example: with a LinearEquation a = [1, 0], b = 2, x01 = [0, 0] and no Q, the first pass steps
   * to [2, 0]. The second pass finds error 0 and stays put. The third cannot improve, so the loop
   * stops, returning [2, 0] with res[0] = 4.
   */
  final static double[] get_(double[] x01, double[] q, Equation[] eq, double[] res) {
    initP(x01, q, eq);
    for (; iter(); )
      ;

    if (res != null) {
      // The static x serves as scratch space, and the res parameter shadows the static field.
      double dist = qDist(xBest, x01, x, lMat);

      res[0] = dist;
      if (res.length > 1)
	res[1] = errs[1];
    }
    return xBest;
  }

  
  /**
   * Solves (qᵀq) b = qᵀx for a q of nv rows and np columns, giving the b that minimizes |q b −
   * x|².
   */
  public static double[] leastsquare(double[] q, double[] x, int nv, int np) {
    double[] mat = new double[np*np];
    double[] b = new double[np];

    // Resets k_ to rows of width np.
    initK(nv, np);
    initL(np);

    for (int i = 0, k = 0; i < np; i++)
      for (int j = 0; j <= i; j++, k++) {
	mat[k] = 0;
	for (int n = 0; n < nv; n++)
	  mat[k] += q[j + k_[n]]*q[i + k_[n]];
      }
    for (int i = 0; i < np; i++) {
      b[i] = 0;
      for (int n = 0; n < nv; n++)
	b[i] += q[i + k_[n]]*x[n];
    }

    chol2Calc(mat, np);
    cholSolve(mat, b, np);
    return b;
  }

}
